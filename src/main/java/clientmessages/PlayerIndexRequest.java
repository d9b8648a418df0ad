/*
 * A MoveRequestBase with no extra fields, used as ClientReadyMessage's payload type.
 */
package clientmessages;

public class PlayerIndexRequest extends MoveRequestBase {
	private static final long serialVersionUID = 1L;
}
