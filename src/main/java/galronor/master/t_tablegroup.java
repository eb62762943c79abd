/*
 * Declares an empty class with no fields or methods.
 */
package galronor.master;

public class t_tablegroup
{

}
