/*
 * Downloads the leaderboard text and turns it into display rows. The constructor fetches through
 * ScoreClient and hands the body to parseJson. parseJson reads a "score" member whose string value
 * is itself parsed as an array of entry objects, and stores "user-position" in a static field. It
 * then sets LeaderBoardCanvas.entryCount and builds one line per entry from its name, score and
 * country, each padded or trimmed to a fixed pixel width. A failed fetch or parse is only printed,
 * so entries can stay null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;

public final class LeaderBoard {
	/**
	 * One formatted row per downloaded entry; null until a parse reaches the array step.
	 */
	public String[] entries;
	/**
	 * Static so the canvas reads it directly; stays "0" until a response supplies it.
	 */
	public static String userPosition = "0";
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
		Font.SIZE_LARGE);
	public LeaderBoard() {
		try {
			String s = ScoreClient.getInstance().fetchScores();
			System.out.println("stng" + s);
			parseJson(s);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void parseJson(String json) {
		try {
			System.out.println("parseJson " + json);

			JsonObject jsObj = new JsonObject(json);
			String score = getJsonString("score", jsObj);
			userPosition = getJsonString("user-position",jsObj);
			JsonArray jsonArray = new JsonArray(score);

			int limit = jsonArray.size();
			// entryCount is set before entries is filled, so the array length matches the count
			// the canvas loops over.
			LeaderBoardCanvas.entryCount = limit;
			entries = new String[limit];
			for (int i = 0; i < limit; i++) {
				Object value = jsonArray.get(i);
				// A null or non-object element aborts the rest of the parse; rows built so far
				// stay in entries and the later slots stay null.
				if (value == null) {
					throw new JsonException("JSONArray[" + i + "] not found.");
				}
				if (!(value instanceof JsonObject)) {
					throw new JsonException("JSONArray[" + i + "] is not a JSONObject.");
				}
				JsonObject entry = (JsonObject) value;
				String level  = getJsonString("level", entry);
				String name = getJsonString("name", entry);
				String score1  = getJsonString("score", entry);
				String comment  = getJsonString("comment", entry);
				String datetime  = getJsonString("datetime", entry);
				String country = getJsonString("country", entry);
				String onLine  = fitToWidth(name) + "  " + fitToWidth(score1) + "  " + fitToWidth(country);
				System.out.println("onLine  "+onLine);
				entries[i] = onLine;
			}
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}

	// Pads narrow strings with spaces and cuts wide ones, aiming at a 90 pixel column.
	private String fitToWidth(String str) {
		try {
			int fontwidth = font.stringWidth(str);

			int i = 0;

			// Padding appends one space at a time until the width reaches 90; an empty string
			// skips the loop because its length is zero.
			if (fontwidth < 90) {

				while (i < str.length()) {
					fontwidth = font.stringWidth(str);
					if (fontwidth < 90) {
						str = new StringBuffer().append(str).append(" ").toString();
					} else {
						break;
					}
					i++;
				}
			} else if (fontwidth > 90) {
				// Trimming cuts to 11, then 10 and so on characters until the width is at most 90;
				// a string shorter than 11 characters makes substring throw, and the catch returns
				// it as it was.
				int j = 12;
				while (i < str.length()) {
					fontwidth = font.stringWidth(str);
					if (fontwidth > 90) {
						j--;
						str = str.substring(0, j);
					} else {
						break;
					}
					i++;
				}
			}
		} catch (Exception e) {
		}
		return str;

	}

	/**
	 * A missing key or any other lookup failure yields an empty string rather than an exception.
	 */
	private static String getJsonString(String key, JsonObject jsObj) {
		String val = "";
		try {
			val = jsObj.getString(key);
		} catch (Exception e) {
		}

		return val;
	}
}
