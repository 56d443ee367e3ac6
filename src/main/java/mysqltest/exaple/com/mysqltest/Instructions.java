/*
 * Declares an empty class with no fields or methods.
 */
package mysqltest.exaple.com.mysqltest;

public class Instructions {
}
