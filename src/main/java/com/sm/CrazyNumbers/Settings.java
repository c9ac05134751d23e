package com.sm.CrazyNumbers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*Class to save the colourblind, music, don't rush me and point to shoot states*/
public final class Settings
{
  /**
   * Defaults until loadSettings runs: music and point to shoot on, the other two off.
   */
  private static boolean colourblindOff = true;
  private static boolean musicEnabled = true;
  private static boolean dontRush = false;
  private static boolean pointToShootOff = false;

  /**
   * Methods synchronize on the class, so toggles from different threads don't lose updates.
   */
  public static synchronized void toggleColourblind() {
    colourblindOff = !colourblindOff;
  }

  public static synchronized boolean isColourblindOff() {
    return colourblindOff;
  }

  public static synchronized boolean isMusicEnabled() {
    return musicEnabled;
  }

  public static synchronized void toggleMusic() {
    musicEnabled = !musicEnabled;
  }

  public static synchronized boolean isPointToShootOff() {
    return pointToShootOff;
  }

  public static synchronized void togglePointToShoot() {
    pointToShootOff = !pointToShootOff;
  }

  public static synchronized boolean isDontRush() {
    return dontRush;
  }

  public static synchronized void toggleDontRush() {
    dontRush = !dontRush;
  }

  /**
   * The flags go in the order below; loadSettings must read in the same order or the
   * stored flags get swapped.
   */
  public static synchronized void saveSettings(DataOutputStream out) throws IOException {
    out.writeBoolean(colourblindOff);
    out.writeBoolean(pointToShootOff);
    out.writeBoolean(dontRush);
    out.writeBoolean(musicEnabled);
  }

  /**
   * If the stream ends early, readBoolean throws, leaving the flags already read overwritten.
   */
  public static synchronized void loadSettings(DataInputStream in) throws IOException {
    colourblindOff = in.readBoolean();
    pointToShootOff = in.readBoolean();
    dontRush = in.readBoolean();
    musicEnabled = in.readBoolean();
  }
}
