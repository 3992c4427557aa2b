/*
 * Builds and maintains a JavaFX grid of clickable labels, one per segment/common pair, with SEG
 * headers down the first column and COM headers across the first row. setRootPanel must be called
 * before setupGrid, which fills the panel and stores each body label in mSegComMap under a
 * zero-padded "seg_com" key. setFocussed, unHighlightAll and updateText find labels through that
 * map, and constructKey builds the same key. Clicking a label sends its current text to the
 * observable, which must be set before any click.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Subjects;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class SegComGridView {
	private GridPane mRootPanel;
	private IObservable mObservable;
	/**
	 * Holds only body cells, keyed as setupGrid builds them; header and corner labels are never
	 * stored, so the lookup methods cannot reach them.
	 */
	private Map<String, Label> mSegComMap = new HashMap<String, Label>();

	/**
	 * Constructor to initialize the class attributes to default value.
	 */
	public SegComGridView() {
	}

	/**
	 * Method to initialize the observable to communicate with the presenter.
	 *
	 * @param observableParam
	 *            Observable object
	 */
	public void setObservervable(IObservable observableParam) {
		this.mObservable = observableParam;
	}

	public void setRootPanel(GridPane root) {
		mRootPanel = root;

	}

	/**
	 * Method to build the grid of segcom labels.
	 *
	 * @param ROW_COUNT
	 * @param COL_COUNT
	 * @param segList
	 */
	public void setupGrid(final int ROW_COUNT, final int COL_COUNT, List<String> segList) {

		// Clearing both the panel and the map first lets setupGrid run again for a new layout
		// without stale labels or keys.
		mRootPanel.getChildren().clear();
		mSegComMap.clear();
		mRootPanel.setHgap(1);

		// If no SEG found, do not create empty grid.
		if (segList.isEmpty()) {
			return;
		}

		// Removes blank entries from the caller's own list, after the emptiness check, so row
		// indices line up with real segments; each remaining entry must parse as an integer, and
		// ROW_COUNT must not exceed their count.
		segList.removeAll(Collections.singleton(""));
		Font font = new Font(10);

		// Both bounds are inclusive, giving COL_COUNT + 1 columns and ROW_COUNT + 1 rows; column 0
		// and row 0 hold headers, and the cell at (0,0) stays blank.
		for (int colIndex = 0; colIndex <= COL_COUNT; colIndex++) {
			for (int rowIndex = 0; rowIndex <= ROW_COUNT; rowIndex++) {

				final Label label = new Label("");
				label.setPrefWidth(-1);
				label.setPadding(new Insets(0, 5, 0, 5));
				label.setCursor(Cursor.HAND);
				label.setOnMouseClicked(new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent event) {
						// The text is read at click time, so after updateText the new text is
						// sent; a header click sends e.g. "COM0", and an emptied cell sends
						// nothing.
						final String macroValue = label.getText();
						if (!macroValue.isEmpty())
							mObservable.notifyUpdate(Subjects.SUBJECTS.GRID_CLICK.name(), macroValue);
					}
				});

				if (colIndex > 0 && rowIndex == 0) {
					label.setText("COM" + (colIndex - 1));
				} else if (colIndex == 0 && rowIndex > 0) {
					label.setText("SEG" + segList.get(rowIndex - 1));
				} else {
					label.setFont(font);
				}

				if (colIndex > 0 && rowIndex > 0) {
					final int segVal = Integer.parseInt(segList.get(rowIndex - 1));
					final int comVal = colIndex - 1;
					final StringBuilder sb = new StringBuilder();
					// Pads single-digit segments so keys match constructKey: segment 5, common 2
					// gives "05_2", and segment 12 gives "12_2".
					if (segVal < 10)
						sb.append("0");
					sb.append(segVal);
					sb.append("_").append(comVal);
					final String key = sb.toString();
					label.setText(key);
					mSegComMap.put(key, label);
				}
				mRootPanel.add(label, colIndex, rowIndex);

			}
		}

	}

	/**
	 * Method to construct the key with 0 prepended if and only if digit provided in seg is single.
	 *
	 * @param seg
	 *            Segment number.
	 * @param com
	 *            Common number.
	 * @return Segcom key constructed.
	 */
	private String constructKey(final String seg, final String com) {

		// Pads by string length, so seg "7" and com "3" give "07_3", the key setupGrid stored for
		// segment 7.
		final StringBuilder sb = new StringBuilder();
		if (seg.length() == 1)
			sb.append("0");
		sb.append(seg);
		sb.append("_").append(com);
		return sb.toString();
	}

	/**
	 * Method to unhighlight all the labels contained in Segcom grid view.
	 */
	public void unHighlightAll() {
		final Set<String> keySet = mSegComMap.keySet();
		for (final String key : keySet) {
			final Label label = mSegComMap.get(key);
			if (!"".equals(label)) {
				label.setEffect(null);
				label.setBackground(null);
			}
		}
	}

	public void setFocussed(final String seg, final String com) {
		final String key = constructKey(seg, com);
		if (mSegComMap.containsKey(key)) {
			DropShadow borderGlow = new DropShadow();
			borderGlow.setOffsetX(1f);
			borderGlow.setOffsetY(1f);
			final Label label = mSegComMap.get(key);
			label.setBackground(new Background(new BackgroundFill(Color.YELLOW, CornerRadii.EMPTY, Insets.EMPTY)));
			label.setEffect(borderGlow);
		}
	}

	public void updateText(final String seg, final String com, final String text) {
		final String key = constructKey(seg, com);
		if (mSegComMap.containsKey(key)) {
			final Label label = mSegComMap.get(key);
			// The map key stays the seg/com key, so later lookups still find this label after its
			// text changes.
			label.setStyle(null);
			label.setText(text);
			if ("".equals(text))
				label.setTooltip(null);
			else
				label.setTooltip(new Tooltip(text));
		}

	}

}
