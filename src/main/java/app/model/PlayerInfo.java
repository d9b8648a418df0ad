/*
 * Plain record of one player's id, name, address, ready and active state. It is Serializable so
 * lists of it can travel inside server message payloads that GameClient reads.
 */
package app.model;

import java.io.Serializable;

/**
 * Packaged info for the player list 
 *
 */
public class PlayerInfo implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 3419838442527537495L;

	private String name;
	private String address;

	private int id;

	private boolean ready;
	private boolean active;
	
	public PlayerInfo(int pId, String pName, String pAddress, boolean pReady, boolean pActive) {
		// Fields are filled through the setters, so any change to a setter also applies here.
		setId(pId);
		setName(pName);
		setAddress(pAddress);
		setReady(pReady);
		setActive(pActive);
	}
	
	@Override
	public PlayerInfo clone() {
		// Builds a new instance through the constructor; the name and address strings are shared,
		// which is harmless since strings are immutable.
		return new PlayerInfo(getId(), getName(), getAddress(), isReady(), isActive());
	}
	
	public String getName() {
		return name;
	}
	
	public String getAddress() {
		return address;
	}
	
	public int getId() {
		return id;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setName(String pValue) {
		name = pValue;
	}
	
	public void setReady(boolean pValue) {
		ready = pValue;
	}
	
	public void setActive(boolean pValue) {
		active =  pValue;
	}
	
	public void setAddress(String pValue) {
		address = pValue;
	}
	
	public void setId(int pId) {
		id = pId;
	}
}
