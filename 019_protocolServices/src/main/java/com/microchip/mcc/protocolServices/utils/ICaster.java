package com.microchip.mcc.protocolServices.utils;

import java.io.Serializable;

/**
 * {@code interface ICaster<CastToType, CastFromType> }
 * <p>
 * Provides a way to generate {@linkplain ICaster} implementations
 * for polymorphism of objects from one type to another.
 * <p>
 * 
 * @param <CastToType> The type of the object after
 * @param <CastFromType> The type of the object before
 */
public interface ICaster<CastToType, CastFromType> {

    /**
     * Converts one value into the target type; implementations choose the mechanism.
     */
    CastToType cast(CastFromType value);

    /**
     * {@code class CasterDefaultSerialization<CastToType extends Serializable, CastFromType> implements ICaster<CastToType, CastFromType>}
     * <p>
     * {@linkplain ICaster} implementation using the 
     * {@linkplain DefaultSerialization} methodology.
     * </p>
     * <p>
     * 
     * @param <CastToType> The type of the object after
     * @param <CastFromType> The type of the object before
     */
    class CasterDefaultSerialization<CastToType extends java.io.Serializable, CastFromType>
            implements ICaster<CastToType, CastFromType> {
        /**
         * The type to cast the passed object
         */
        private final Class<CastToType> clazz;
        /**
         * {@code CasterDefaultSerialization(Class<CastToType> clazz)}
         * <p>
         * Constructor for the {@linkplain CasterDefaultSerialization} object.
         * </p>
         * 
         * @param clazz The type to cast the passed object.
         */
        public CasterDefaultSerialization(Class<CastToType> clazz) {
            // clazz is not checked. If it is null, CastUtils returns null for every cast.
            this.clazz = clazz;
        }

        /**
         * @see ICaster.cast(java.lang.Object) 
         * {@inheritDoc }
         */
        @Override
        public CastToType cast(CastFromType o) {
            // A null o fails this test and throws, whereas CastUtils itself returns null for null
            // data.
            if(!(o instanceof Serializable)) {
                throw new RuntimeException(
                    "The passed object is not an instanceof Serializable, "
                  + "casting failed"
                );
            }
            Serializable s = (Serializable)o;
            // The result is a new object graph. Serialization failures surface as RuntimeException
            // from DefaultSerialization.
            return CastUtils.castWithDefaultSerialization(s, clazz);
        }
    }

    /**
     * {@code class CasterJSonSerialization<CastToType extends Serializable, CastFromType> implements ICaster<CastToType, CastFromType>}
     * <p>
     * {@linkplain ICaster} implementation using the 
     * {@linkplain JsonSerialization} methodology.
     * </p>
     * <p>
     * 
     * @param <CastToType> The type of the object after
     * @param <CastFromType> The type of the object before
     */
    class CasterJSonSerialization<CastToType extends java.io.Serializable, CastFromType>
    implements ICaster<CastToType, CastFromType> {            
        
        /**
         * The type to cast the passed object
         */
        private final Class<CastToType> clazz;
        /**
         * {@code CasterJSonSerialization(Class<CastToType> clazz)}
         * <p>
         * @param clazz The new type of the object to return
         */
        public CasterJSonSerialization(Class<CastToType> clazz) {
            this.clazz = clazz;
        }
    
        /**
         * @see ICaster.cast(java.lang.Object) 
         * {@inheritDoc }
         */
        @Override
        public CastToType cast(CastFromType o) {
            // A null o fails this test and throws here rather than yielding null.
            if(!(o instanceof Serializable)) {
                throw new RuntimeException(
                    "The passed object is not an instanceof Serializable, "
                        + "casting failed"
                );
            }
            Serializable s = (Serializable)o;
            // Through JSON, the source and target may be unrelated classes, as long as their field
            // names line up.
            return CastUtils.castWithJSonSerialization(s, clazz);
        }
    }
}
