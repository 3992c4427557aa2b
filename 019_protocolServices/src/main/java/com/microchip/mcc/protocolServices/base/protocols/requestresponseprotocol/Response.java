/*
 * Immutable success flag plus an optional payload, returned from request handlers. The static
 * factories only fix the flag, and castData converts the payload through a caller-supplied caster.
 */
package com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol;

import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.utils.ICaster;

import java.util.Objects;

public class Response<ResponseData> implements IResponse<ResponseData> {

    /**
     * The no-argument factories type the response as Object with null data.
     */
    public static IResponse<Object> SUCCESS() {
        return new Response<>(true, null);
    }

    public static <ResponseData> IResponse<ResponseData> SUCCESS(ResponseData data) {
        return new Response<>(true, data);
    }

    public static IResponse<Object> FAILED() {
        return new Response<>(false, null);
    }

    /**
     * Failures can carry a payload too, such as the message string the responder passes for an
     * unknown action.
     */
    public static <ResponseData> IResponse<ResponseData> FAILED(ResponseData data) {
        return new Response<>(false, data);
    }
    private final boolean bSuccess;
    private final ResponseData data;

    public Response(boolean bSuccess, ResponseData data) {
        this.bSuccess = bSuccess;
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return bSuccess;
    }

    @Override
    public ResponseData getData() {
        return data;
    }

    // <editor-fold defaultstate="collapsed" desc="Object Methods">
    @Override
    public String toString() {
        // Null data prints as data=null instead of calling toString on it.
        ResponseData tmpdata = getData();
        if (null != tmpdata) {
            return "[success=" + isSuccess() + ", data=" + tmpdata.toString() + "]";
        }
        return "[success=" + isSuccess() + ", data=null]";
    }
    // </editor-fold>

    @Override
    public <CastToType> CastToType castData(ICaster<CastToType, ResponseData> caster) {
        ResponseData rq = getData();
        // The caster is checked only when there is data, so a null caster with null data returns
        // null without throwing.
        if (null == rq) {
            return null;
        }
        Objects.requireNonNull(caster, "caster cannot be null for the request=" + this);
        return caster.cast(rq);
    }

}
