/*
 * Move request that adds an int array of values to the player index.
 */
package clientmessages;

public class ClientRegionMessage extends MoveRequestBase {
	private static final long serialVersionUID = 1L;
	private int[] values;

	public int[] getValues() {
		return values;
	}

	public void setValues(int[] values) {
		this.values = values;
	}
}
