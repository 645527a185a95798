package jp.co.gartazo.unison;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
