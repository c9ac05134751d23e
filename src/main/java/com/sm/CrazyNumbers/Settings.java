package com.sm.CrazyNumbers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*Class to save sound, music, vibration and hint states*/
public final class Settings
{
  /**
   * Defaults until loadSettings runs: sound and music on, vibration and hints off.
   */
  private static boolean soundEnabled = true;
  private static boolean musicEnabled = true;
  private static boolean vibrationEnabled = false;
  private static boolean hintsEnabled = false;

  /**
   * Methods synchronize on the class, so toggles from different threads don't lose updates.
   */
  public static synchronized void toggleSound() {
    soundEnabled = !soundEnabled;
  }

  public static synchronized boolean isSoundEnabled() {
    return soundEnabled;
  }

  public static synchronized boolean isMusicEnabled() {
    return musicEnabled;
  }

  public static synchronized void toggleMusic() {
    musicEnabled = !musicEnabled;
  }

  public static synchronized boolean isHintsEnabled() {
    return hintsEnabled;
  }

  public static synchronized void toggleHints() {
    hintsEnabled = !hintsEnabled;
  }

  public static synchronized boolean isVibrationEnabled() {
    return vibrationEnabled;
  }

  public static synchronized void toggleVibration() {
    vibrationEnabled = !vibrationEnabled;
  }

  /**
   * Order is sound, hints, vibration, music; loadSettings must read in the same order or the
   * stored flags get swapped.
   */
  public static synchronized void saveSettings(DataOutputStream out) throws IOException {
    out.writeBoolean(soundEnabled);
    out.writeBoolean(hintsEnabled);
    out.writeBoolean(vibrationEnabled);
    out.writeBoolean(musicEnabled);
  }

  /**
   * If the stream ends early, readBoolean throws, leaving the flags already read overwritten.
   */
  public static synchronized void loadSettings(DataInputStream in) throws IOException {
    soundEnabled = in.readBoolean();
    hintsEnabled = in.readBoolean();
    vibrationEnabled = in.readBoolean();
    musicEnabled = in.readBoolean();
  }
}
