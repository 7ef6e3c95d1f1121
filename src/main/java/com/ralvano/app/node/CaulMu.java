/*
 * Combines two operands into a MulNode, so their product is only computed when interprect runs.
 */
package com.ralvano.app.node;

public class CaulMu implements Cacul {
    @Override
    public Node getvalue(Node left ,Node right) {
        return new MulNode(left,right);
    }
}
