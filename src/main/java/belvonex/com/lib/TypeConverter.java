package belvonex.com.lib;

/**
 * TypeConverter is an interface that provides a method
 * for constructing a specified 2nd-type object from
 * a specified 1st-type object.
 *
 * @param <Type1>
 * @param <Type2>
 */
public interface TypeConverter<Type1, Type2>
{
    /**
     * Construct and return a 2nd-type object from
     * a specified 1st-type object.
     *
     * @param object
     * @return 2nd-type object
     */
    Type2 convert (Type1 object);
}
