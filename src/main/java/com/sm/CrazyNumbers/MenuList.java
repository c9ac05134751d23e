/*
 * Fixed-size list of menu labels with a selection cursor that wraps around both ends. The selected
 * item's text comes back wrapped in asterisks. Moving the cursor needs a non-empty list, since the
 * modulo divides by the size.
 */
package com.sm.CrazyNumbers;

public final class MenuList {
	private final String[] items;
	private int selectedIndex = 0;

	public MenuList(int size) {
		this.items = new String[size];
	}

	public final void moveUp() {
		// The length is added before the modulo so that index 0 wraps to the last item: with size
		// 4, (0 - 1 + 4) % 4 = 3.
		this.selectedIndex = ((this.selectedIndex - 1 + this.items.length) % this.items.length);
	}

	public final void moveDown() {
		// With size 4, index 3 wraps to (3 + 1 + 4) % 4 = 0.
		this.selectedIndex = ((this.selectedIndex + 1 + this.items.length) % this.items.length);
	}

	public final void clearSelection() {
		// -1 matches no index, so no item is decorated; moveDown from here gives 0, while moveUp
		// with size 4 gives (-2 + 4) % 4 = 2.
		this.selectedIndex = -1;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	public final String getItemText(int index) {
		if (index == this.selectedIndex) {
			// A selected item "Play" is returned as "* Play *".
			return new StringBuffer("* ").append(this.items[index]).append(" *").toString();
		}
		return this.items[index];
	}

	public final void setItem(int index, String menuItem) {
		this.items[index] = menuItem;
	}

	public final int size() {
		return this.items.length;
	}
}
