/*
 * Server message carrying a CounterHolder payload under its own flag.
 */
package messages;

public class CounterMessage extends ObjectMessage<CounterHolder> {

	@Override
	public short getFlag() {
		return -32761;
	}
}
