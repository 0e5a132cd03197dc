package com.tellatec.WebexpensesUI3;

/**
 * State of one row of a list screen with check boxes: whether the row is ticked, the row id or
 * receipt path it stands for (as text), and whether the row is an item rather than a header.
 */
public class Model {

	private String position;
	private boolean selected;
	private boolean isItem;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isItem() {
		return isItem;
	}

	public void setIsItem(boolean isItem) {
		this.isItem = isItem;
	}
}
