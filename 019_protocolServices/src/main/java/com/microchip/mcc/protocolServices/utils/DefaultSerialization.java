package com.microchip.mcc.protocolServices.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Serialization services for all object that implements
 * the {@linkplain java.io.Serializable} interface.
 * 
 */
public class DefaultSerialization {
    /**
     * {@code <Type> byte[] serialize(Type data)}
     * 
     * Serialize the provided object using the {@linkplain java.io.Serializable}
     * interface. The passed object should be declared to implement the
     * Serializable interface on a 
     * class-to-class basis, when the object or any of its members implement this interface.
     * <p>
     * Example class declaration:
     * <code>
     * public class MyClass implements Serializable
     * </code>
     * 
     * @param <Type> The class of the object given. Must be an instanceof {@linkplain java.io.Serializable}.
     * 
     * @param data Object instance to serialize.
     * @return The data in byte form
     */
    public static <Type> byte[] serialize(Type data) {
        // Type is unbounded here, so Serializable is checked at run time. A null data also fails
        // this test and is rejected.
        if( !(data instanceof Serializable)) {
            throw new RuntimeException(
                "Cannot serialize objects of classes that "
                + "do not implement Serializable interface. "
                + "Reference="  + data);        
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(data);
            return bos.toByteArray();
        } catch (IOException ex) {
            // A member field that is not Serializable makes writeObject throw
            // NotSerializableException, an IOException, which is wrapped here. The check above
            // only looks at data itself.
            throw new RuntimeException("Failed to serialize item=" + data, ex);
        }        
    }
    
    /**
     * {@code <Type extends Serializable> Type deserialize(byte[] bytes, Class<Type> clazz)}
     * 
     * Deserialize the provided bytes using the {@linkplain java.io.Serializable}
     * interface. The target class should be declared to implement the
     * Serializable interface on a 
     * class-to-class basis, when the object or any of its members implement this interface.
     * <p>
     * Example class declaration:
     * <code>
     * public class MyClass implements Serializable
     * </code>
     * 
     * @param <Type> The class of the object given. Must be an instanceof {@linkplain java.io.Serializable}.
     * @param bytes The data in byte form
     * @param clazz The class the data should be derived to.
     * 
     * @throws RuntimeException if anything has failed along the way
     * 
     * @return The reconstructed object given the data.
     */
    public static <Type extends Serializable> Type deserialize(byte[] bytes, Class<Type> clazz) {
        
        // The generic bound already covers typed callers; this catches raw use. A null clazz
        // throws NullPointerException here.
        if( !Serializable.class.isAssignableFrom(clazz)) {
            throw new RuntimeException(
                "Cannot deserialize objects of classes that "
                + "do not implement Serializable interface. "
                + "Reference="  + clazz);        
        }

        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        try(ObjectInputStream ois = new ObjectInputStream(bis)) {
            // clazz.cast turns a stream holding another type into a ClassCastException, which is
            // caught and wrapped below. A stream holding null returns null.
            return clazz.cast(ois.readObject());
        }
        catch(IOException | ClassNotFoundException | ClassCastException ex) {
            // The message lists every input byte, so its length grows with the payload.
            throw new RuntimeException("Failed to deserialize the item = " 
                + Arrays.toString(bytes), ex);
        }
    }
}
