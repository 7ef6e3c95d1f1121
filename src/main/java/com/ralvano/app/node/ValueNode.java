/*
 * Leaf of the expression tree that returns the integer fixed at construction.
 */
package com.ralvano.app.node;

public class ValueNode implements Node {
    private int value;

    public ValueNode(int value) {this.value = value;}

    @Override
    public int interprect() {
        return value;
    }
}
