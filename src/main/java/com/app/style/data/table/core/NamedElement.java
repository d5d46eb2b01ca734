package com.app.style.data.table.core;

/**
 * Represents a named element that is bound to an owning container.
 */
public abstract class NamedElement {
    /**
     * Holds the element name.
     */
    private String name;

    /**
     * Holds a reference to the container which owns this element.
     */
    private ConstraintCollection owner;

    /**
     * Gets the element name.
     *
     * @return - User-defined name for the element.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the user-defined element name.
     *
     * @param name - User-defined name for the element.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the owner reference.
     */
    ConstraintCollection getOwner() {
        return owner;
    }

    /**
     * Sets the owner reference.
     */
    void setOwner(ConstraintCollection owner) {
        this.owner = owner;
    }

    /**
     * Binds the element to the specified owner.
     *
     * @param owner - Defines the container which owns the element.
     */
    abstract void bind(ConstraintCollection owner) throws ConstraintException2, ConstraintException;
}
