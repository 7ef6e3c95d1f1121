/*
 * Contract for combining two operand nodes into a new Node.
 */
package com.ralvano.app.node;

public interface Cacul {
    Node getvalue(Node left,Node right);
}
