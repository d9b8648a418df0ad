/*
 * Serializable payload for GridListMessage: a two-dimensional int grid, a list of PlayerInfo
 * entries and a count.
 */
package messages;

import java.io.Serializable;
import java.util.List;

import app.model.PlayerInfo;

public class GridListHolder implements Serializable {
	private static final long serialVersionUID = 8264367058166427360L;
	
	private int[][] grid;
	private List<PlayerInfo> entries;
	private int count;
	
	public int[][] getGrid() {
		return grid;
	}
	
	public List<PlayerInfo> getEntries() {
		return entries;
	}
	
	public int getCount() {
		return count;
	}
	
	/**
	 * Stores the grid reference as given; setEntries likewise keeps the caller's list, not a copy.
	 */
	public void setGrid(int[][] grid) {
		this.grid = grid;
	}
	
	public void setEntries(List<PlayerInfo> entries) {
		this.entries = entries;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
}
