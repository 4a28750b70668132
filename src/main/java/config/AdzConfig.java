package config;

/**
 * An ad zone: its code and its type.
 */
public class AdzConfig {
    public String adzCode;
    public int adzType;
}
