/*
 * Serializable payload for ItemListWrapperMessage wrapping a list of PlayerInfo items; the list is
 * stored and returned by reference.
 */
package messages;

import java.io.Serializable;
import java.util.List;

import app.model.PlayerInfo;

public class ItemListWrapper implements Serializable {
	private static final long serialVersionUID = 8575939602682403594L;
	
	private List<PlayerInfo> items;

	public List<PlayerInfo> getItems() {
		return items;
	}

	public void setItems(List<PlayerInfo> items) {
		this.items = items;
	}
}
