package com.ralvano.app.node;

/**
 * A binary operator node: evaluates its two operands, the left one first.
 */
public abstract class SymbolNode implements Node {
    protected Node left;
    protected Node right;

    public SymbolNode(Node left, Node right) {
        this.left = left;
        this.right = right;
    }
}
