/*
 * Divides the children's values with int division, truncating toward zero: 7 and 2 give 3, and a
 * zero right value throws ArithmeticException.
 */
package com.ralvano.app.node;

public class DivNode extends SymbolNode {
    public DivNode(Node left, Node right) {
        super(left, right);
    }

    @Override
    public int interprect() {
        return left.interprect() / right.interprect();
    }
}
