/*
 * Type with no state, only a public no-argument constructor.
 */
package com.tellenia.p12.s1252.Model;

public class EmptyClass
{
    public EmptyClass()
    {

    }
}
