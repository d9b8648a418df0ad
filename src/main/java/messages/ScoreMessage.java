/*
 * Server message carrying a ScoreHolder payload under its own flag.
 */
package messages;

public class ScoreMessage extends ObjectMessage<ScoreHolder> {

	@Override
	public short getFlag() {
		return -32756;
	}
}
