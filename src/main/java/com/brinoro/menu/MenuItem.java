package com.brinoro.menu;

/**
 * One entry of the home menu and one page of CategoryActivity.
 */
public class MenuItem {
    private final String menuName;
    private final String menuDescription;

    public MenuItem(String menuName, String menuDescription) {
        this.menuName = menuName;
        this.menuDescription = menuDescription;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuDescription() {
        return menuDescription;
    }
}
