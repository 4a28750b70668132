package config;

/**
 * One ad platform of an ad zone: its ids at the platform ("appId,placementId") and its platform id.
 */
public class PlatConfig {
    public String adIdVals;
    public int platId;
}
