/*
 * Stand-in for the ad service's listener type (smapps), which is not available here.
 * GameScreen implements it; this stand-in never calls back, since it shows no ads.
 */
package smapps;

public interface AdListener
{
}
