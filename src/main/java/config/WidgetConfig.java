package config;

/**
 * What one "create on-call intervention" home-screen widget is set to: the user (target e-mail)
 * and company it creates for, the intervention type id, and its colour (null for the plain look).
 */
public class WidgetConfig {
    public final String target;
    public final String company;
    public final String typeId;
    public final Integer color;

    public WidgetConfig(String target, String company, String typeId, Integer color) {
        this.target = target;
        this.company = company;
        this.typeId = typeId;
        this.color = color;
    }
}
