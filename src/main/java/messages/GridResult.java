/*
 * Serializable payload for GridMessage, combining a two-dimensional int grid, a BoardState, a list
 * of PlayerInfo entries and a count.
 */
package messages;

import java.io.Serializable;
import java.util.List;

import app.game.BoardState;
import app.model.PlayerInfo;

public class GridResult implements Serializable {
	private static final long serialVersionUID = -1166768373730498190L;
	
	private int[][] grid;
	private BoardState state;
	private List<PlayerInfo> entries;
	private int count;
	
	public int[][] getGrid() {
		return grid;
	}
	
	public BoardState getState() {
		return state;
	}
	
	public List<PlayerInfo> getEntries() {
		return entries;
	}
	
	public int getCount() {
		return count;
	}
	
	/**
	 * Getters and setters hand out and store references, so the grid and the list stay shared with
	 * the caller.
	 */
	public void setGrid(int[][] grid) {
		this.grid = grid;
	}
	
	public void setState(BoardState state) {
		this.state = state;
	}
	
	public void setEntries(List<PlayerInfo> entries) {
		this.entries = entries;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
}
