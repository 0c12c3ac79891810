/*
 * Immutable pair of an identifier and a short description, both set once in the constructor, with
 * toString returning the identifier alone so name filters see only it.
 */
package ru.dorroria.dict;

/**
 * A named entry of a dictionary list, such as a library type, with its short description.
 * toString gives the name, which the name filters match on.
 */
public class NodeData {

    private final String id;
    private final String shortDescription;

    public NodeData(String id, String shortDescription) {
        this.id = id;
        this.shortDescription = shortDescription;
    }

    public String getId() {
        return id;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public String toString() {
        return id;
    }
}
