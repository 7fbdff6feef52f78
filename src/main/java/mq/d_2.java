/*
 * An empty implementation of h_2.c_2 that declares no fields or methods of its own.
 */
package mq;

public class d_2 implements h_2.c_2 {
}
