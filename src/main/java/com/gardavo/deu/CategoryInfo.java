/*
 * Holds a category's id and name, both set once in the constructor; CategoriesAdapter shows the
 * name as the row text.
 */
package com.gardavo.deu;

public class CategoryInfo {

    private String id;
    private String name;

    public CategoryInfo(String id, String name){
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
