/*
 * A drawer menu section holding a title, a title colour, its item list and its position, with a
 * fixed header, item and empty layout.
 */
package fr.cytelix.solica.controller;

import java.util.List;

import app.clicks.MenuAdapter;
import menu.HeaderBuilder;
import section.SectionConfig;

public final class DrawerMenuItem extends MenuAdapter {
    public final int position;
    public final DrawerActivity activity;

    public DrawerMenuItem(DrawerActivity activity, String title, Integer titleColor, List menuItems, int position) {
        // The config comes from a static helper because nothing that touches the instance can run
        // before super.
        super(createHeaderConfig());
        this.position = position;
        this.activity = activity;
        this.title = title;
        // A null titleColor falls back to the fixed value -16777216.
        this.textColor = titleColor != null ? titleColor : -16777216;
        this.items = menuItems;
    }

    // Layout configuration handed to the adapter's constructor
    private static SectionConfig createHeaderConfig() {
        // Three layouts are set: header, item and empty.
        HeaderBuilder headerBuilder = new HeaderBuilder();
        headerBuilder.headerLayout = 2131558488;
        headerBuilder.itemLayout = 2131558487;
        headerBuilder.emptyLayout = 2131558489;
        return headerBuilder.build();
    }
}
