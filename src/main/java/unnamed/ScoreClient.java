/*
 * Talks to the leaderboard web service over HTTP. getInstance lazily creates one shared instance.
 * submitScore sends the player's name, device id and score as query parameters and returns the
 * response body. fetchScores requests the top ten scores in descending order. Both read the body
 * byte by byte into a string and close the streams and connection in a finally block, and each
 * keeps its most recent request URL in a static field.
 */
package unnamed;

import com.sm.CrazyNumbers.ApplicationMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreClient {
	
	private static String lastSaveUrl;
	private static String lastFetchUrl;
	
	private static ScoreClient instance = null;
	public static ScoreClient getInstance()
	{
		try
		{
				if (instance == null) {
               instance = new ScoreClient();
            }
            
        }catch(Exception e){}
        
		return instance;
	}
	
	public ScoreClient() {
	}
	
	public final String submitScore(String playerName, String scoreValue) {
		try {
			HttpConnection httpConnection = null;
			InputStream is = null;
			OutputStream os = null;
			try {
				// playerName is placed in the URL as given, so callers pass it already encoded, as
				// ScoreSubmitTask does with urlEncode.
				String appId = ApplicationMidlet.leaderBoardId;
				String deviceId = ApplicationMidlet.uniqueID;
				
				String URLSaveScores = "http://scores.example/smleaderboard/SaveScore?smAppId=SM"+appId+"&name="+playerName+"&deviceId="+deviceId+"&score="+scoreValue+"&level=0&comment=j2me";
				System.out.println(" URLLEar "+ URLSaveScores);
				lastSaveUrl = URLSaveScores;
				httpConnection = (HttpConnection) Connector.open(URLSaveScores);
				httpConnection.setRequestMethod(HttpConnection.POST);
				// The output stream is opened but nothing is written; all data travels in the
				// query string.
				os = httpConnection.openOutputStream();
				
				int ch;
				StringBuffer sb = new StringBuffer();
				is = httpConnection.openDataInputStream();
				// Each byte becomes one char, so the body is read as single-byte text.
				while ((ch = is.read()) != -1) {
					sb.append((char) ch);
				}
				System.out.println(playerName + "'s Birthday is " + sb.toString());
				
				return sb.toString();
			} finally {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				if (httpConnection != null) {
					httpConnection.close();
				}
			}
		} catch (Exception e) {
			 // On any exception the player name passed in is returned in place of a response body.
			 return playerName;
		}
	}
	
	
	/**
	 * Unlike submitScore, I/O errors propagate to the caller; LeaderBoard's constructor catches
	 * them.
	 */
	public final String fetchScores() throws IOException {
		HttpConnection httpConnection = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			String appId = ApplicationMidlet.leaderBoardId;
			String deviceId = ApplicationMidlet.uniqueID;
			// limit=10 and order=DESC ask for the ten highest scores.
			String URLFetScores = "http://scores.example/smleaderboard/GetScore?smAppId=SM"+appId+"&limit=10&"+"deviceId="+deviceId+"&level=0&order=DESC";
			System.out.println(" URLLEar "+ URLFetScores);
			lastFetchUrl = URLFetScores;
			httpConnection = (HttpConnection) Connector.open(URLFetScores);
			httpConnection.setRequestMethod(HttpConnection.GET);
			os = httpConnection.openOutputStream();
			
			int ch;
			StringBuffer sb = new StringBuffer();
			is = httpConnection.openDataInputStream();
			while ((ch = is.read()) != -1) {
				sb.append((char) ch);
			}

			return sb.toString();
		}
		 finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
			if (httpConnection != null) {
				httpConnection.close();
			}
		}
	}
}
