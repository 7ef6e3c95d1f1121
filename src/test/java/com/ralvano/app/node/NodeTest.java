/*
 * Evaluates small node trees: the tree CaulMu.getvalue builds from 6 and 7 gives 42, division
 * truncates toward zero so 42/5 is 8 and -7/2 is -3, and a divisor subtree that evaluates to zero,
 * 3 * 0, throws ArithmeticException.
 */
package com.ralvano.app.node;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NodeTest {

    @Test
    public void evaluatesProductAndQuotientTrees() {
        Node product = new CaulMu().getvalue(new ValueNode(6), new ValueNode(7));
        assertEquals(42, product.interprect());
        // (6 * 7) / 5 truncates toward zero
        assertEquals(8, new DivNode(product, new ValueNode(5)).interprect());
        assertEquals(-3, new DivNode(new ValueNode(-7), new ValueNode(2)).interprect());
    }

    @Test(expected = ArithmeticException.class)
    public void divisionByZeroThrows() {
        new DivNode(new ValueNode(1), new MulNode(new ValueNode(3), new ValueNode(0))).interprect();
    }
}
