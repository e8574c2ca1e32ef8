/*
 * Declares setFocus, the call every widget here shares for taking focus.
 */
package jclass.bwt;

public interface MyComponentInterface
{
    public void setFocus();
}
