/*
 * Holds one interrupt-on-change entry: a group name, a value, a flag-register marker, a name, a
 * comment, an edge type and a flag name, each set through its own setter. Identity rests on four
 * of these fields (group name, value, flag-register marker and name), which hashCode and equals
 * both use, while sorting goes by name alone. The two nested enums list the edge choices and the
 * input/output kinds.
 */
package com.microchip.mcc.mcu8.pinManager;

import java.util.Objects;

public class IOCDetails implements Comparable<IOCDetails> {

    public void setFlageName(String flagename) {
        iocFlageName = flagename;
    }

    /**
     * Edge kinds for an entry. A new instance holds NONE until setIOCType changes it.
     */
    public enum Type {

        POSITIVE,
        NEGATIVE,
        ANY,
        NONE
    }

    public enum PPSType {

        INPUT_PIN,
        OUTPUT_PIN

    }

    public String getiocFlagName() {
        return iocFlageName;
    }
    private String iocFlageName;
    /**
     * Starting at NONE means an entry whose type was never set still returns a non-null type.
     */
    private Type iocType = Type.NONE;

    public Type getIOCType() {
        return iocType;
    }

    public void setIOCType(Type iocType) {
        this.iocType = iocType;
    }
    private String iocGrpName;
    private String value;
    private boolean isFlagReg;
    private String Name;
    private String comment;

    /**
     * Mixes the same four fields that equals compares, with multiplier 29, so equal objects hash
     * alike; Objects.hashCode counts a null field as 0.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + Objects.hashCode(this.iocGrpName);
        hash = 29 * hash + Objects.hashCode(this.value);
        hash = 29 * hash + (this.isFlagReg ? 1 : 0);
        hash = 29 * hash + Objects.hashCode(this.Name);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IOCDetails other = (IOCDetails) obj;
        // Type, flag name and comment take no part in equality, so two entries that differ only in
        // these are equal and collapse into one in a hash set.
        if (this.isFlagReg != other.isFlagReg) {
            return false;
        }
        if (!Objects.equals(this.iocGrpName, other.iocGrpName)) {
            return false;
        }
        if (!Objects.equals(this.value, other.value)) {
            return false;
        }
        if (!Objects.equals(this.Name, other.Name)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "PinManagerFlagRegKeyData{" + "iocGrpName=" + iocGrpName + ", value=" + value + ", isFlagReg=" + isFlagReg + ", Name=" + Name + '}';
    }

    /**
     * @return the isFlagReg
     */
    public boolean isIsFlagReg() {
        return isFlagReg;
    }

    /**
     * @param isFlagReg the isFlagReg to set
     */
    public void setIsFlagReg(boolean isFlagReg) {
        this.isFlagReg = isFlagReg;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the iocGrpName
     */
    public String getiocGrp() {
        return iocGrpName;
    }

    /**
     * @param iocGrp the iocGrpName to set
     */
    public void setIocGrpName(String iocGrp) {
        this.iocGrpName = iocGrp;
    }

    /**
     * @return the Name
     */
    public String getName() {
        return Name;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @param Name the Name to set
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * Orders by name alone and needs a non-null name on both sides, so a sorted set keeps one
     * entry per name even when other fields differ.
     */
    @Override
    public int compareTo(IOCDetails t) {
        return getName().compareTo(t.getName());
    }

}
