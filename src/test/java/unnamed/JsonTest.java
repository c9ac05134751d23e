/*
 * Parses text shaped like the leaderboard answer with JsonObject and JsonArray. getString returns
 * numbers, booleans and even a nested array as text, and that text is parsed again with JsonArray.
 * Escapes are decoded, and a trailing comma in an array is accepted and left out of toString.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The JSON the score server answers with, read as LeaderBoard reads it. */
public class JsonTest {

	@Test
	public void valuesReadBackAsTextAndAnArrayAsItsJson() throws JsonException {
		JsonObject answer = new JsonObject(
				"{\"score\" : [ {\"name\":\"A\\\"b\\u00e9\\n\",\"score\":12,\"ok\":true,\"x\":null} , [1.5,-2,] ],"
						+ " \"user-position\":\"3\"}");
		assertEquals("3", answer.getString("user-position"));
		JsonArray scores = new JsonArray(answer.getString("score"));
		assertEquals(2, scores.size());
		JsonObject first = (JsonObject) scores.get(0);
		assertEquals("A\"b\u00e9\n", first.getString("name"));
		assertEquals("12", first.getString("score"));
		assertEquals("true", first.getString("ok"));
		assertEquals("[1.5,-2]", scores.get(1).toString());
		assertEquals(first.getString("name"), new JsonObject(first.toString()).getString("name"));
	}

	@Test
	public void missingKeysAndBrokenTextThrow() throws JsonException {
		JsonObject object = new JsonObject("{\"x\":null}");
		// A key whose value is null throws, like a missing key.
		assertThrows(JsonException.class, () -> object.getString("x"));
		String[] broken = {"{\"a\" 1}", "{\"a\":1", "{\"a\":\"open}", "{\"a\":tru}", "{\"a\":}", "[1 2]", "x"};
		for (int i = 0; i < broken.length; i++) {
			String text = broken[i];
			// Each broken text is wrapped as the value of "v", so bad values and bad nested arrays
			// are parsed inside an object; a bare word such as x must fail too.
			assertThrows(text, JsonException.class, () -> new JsonObject("{\"v\":" + text + "}"));
		}
	}
}
