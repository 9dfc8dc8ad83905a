/*
 * Finds by reflection which concrete type a subclass or implementation supplies for one type
 * parameter of a generic class or interface. findGenericType climbs from the given type through
 * its parameterized interfaces and then its superclass, recursing until it reaches declaredClass.
 * On the way back, resolveTypeVariable replaces each type variable with the argument that the
 * level below supplied.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class TypeResolver {

    /**
     * 解决泛型
     * Finds the actual type argument at the given index of declaredClass,
     * walking up through generic interfaces and superclasses of type.
     *
     * @param type          一般类型是参数化类型，不过有时候是Class类型
     * @param declaredClass the generic class or interface whose type argument is wanted
     * @param index         index of the type argument
     * @return the resolved type argument
     */
    public static Type findGenericType(Type type, Class<?> declaredClass, int index) {
        Type result;
        ParameterizedType paramType = null;
        Class<?> clazz;
        Type[] actualTypes = null;
        TypeVariable<?>[] typeParams;
        // A parameterized type supplies both its arguments and the raw class's variables, paired
        // by position. Any other Type must be a Class, or the cast fails with ClassCastException.
        if (type instanceof ParameterizedType) {
            paramType = (ParameterizedType) type;
            clazz = (Class<?>) paramType.getRawType();
            actualTypes = paramType.getActualTypeArguments();
            // type variables declared by the raw class
            typeParams = clazz.getTypeParameters();
        } else {
            clazz = (Class<?>) type;
            typeParams = null;
        }

        if (declaredClass == clazz) {
            // A raw declaredClass carries no arguments, so the answer falls back to Object.
            result = actualTypes != null ? actualTypes[index] : Object.class;
        } else {
            Type[] genericInterfaces = clazz.getGenericInterfaces();
            if (genericInterfaces != null) {
                for (int i = 0; i < genericInterfaces.length; i++) {
                    Type genericInterface = genericInterfaces[i];
                    if (!(genericInterface instanceof ParameterizedType)) {
                        continue;
                    }
                    Class<?> rawType = (Class<?>) ((ParameterizedType) genericInterface).getRawType();
                    if (declaredClass.isAssignableFrom(rawType)) {
                        // A failing interface branch is swallowed so that the next interface, and
                        // then the superclass, can still be tried.
                        try {
                            return resolveTypeVariable(
                                    findGenericType(genericInterface, declaredClass, index),
                                    typeParams,
                                    actualTypes
                            );
                        } catch (Throwable ignored) {

                        }
                    }
                }
            }
            Class<?> superClass = clazz.getSuperclass();
            // Reached when neither an interface nor the superclass leads to declaredClass.
            if (superClass == null || !declaredClass.isAssignableFrom(superClass)) {
                throw new IllegalArgumentException(
                        "FindGenericType:" + type + ", declaredClass: " + declaredClass + ", index: " + index);
            }
            // Example: given Mid<T> extends Base<T> and Leaf extends Mid<Integer>, the
            // Mid<Integer> level gets T back from Base<T>. It then maps T to Integer by matching
            // the name T against Mid's parameters.
            result = resolveTypeVariable(
                    findGenericType(clazz.getGenericSuperclass(), declaredClass, index),
                    typeParams,
                    actualTypes
            );
        }
        return result;
    }

    private static Type resolveTypeVariable(Type type, TypeVariable<?>[] typeParams, Type[] actualTypes) {
        if (type instanceof TypeVariable) {
            TypeVariable typeVariable = (TypeVariable) type;
            String name = typeVariable.getName();
            // typeParams is non-null whenever actualTypes is, because both are set in the
            // parameterized branch. A name with no match returns the variable unchanged.
            if (actualTypes != null) {
                for (int k = 0; k < typeParams.length; k++) {
                    if (name.equals(typeParams[k].getName())) {
                        type = actualTypes[k];
                        break;
                    }
                }
            }
        } else if (type instanceof GenericArrayType) {
            GenericArrayType gaType = (GenericArrayType) type;
            Type componentType = gaType.getGenericComponentType();
            // A generic array whose component is a plain class becomes that array class through a
            // zero-length instance. For example, component String gives String[].class. Other
            // components are left as they are.
            if (componentType instanceof Class) {
                type = Array.newInstance((Class) componentType, 0).getClass();
            }
        }
        return type;
    }
}
