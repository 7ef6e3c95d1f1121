/*
 * Multiplies the children's values as int, so a product beyond the int range wraps around.
 */
package com.ralvano.app.node;

public class MulNode extends SymbolNode {

    public MulNode(Node left, Node right) {
        super(left, right);
    }

    @Override
    public int interprect() {
        return left.interprect() * right.interprect();
    }
}
