/*
 * Abstract one-way converter: each subclass turns one FROM value into one TO value.
 */
package no.obsavik.posprinters.data.domain.order.mapper;

public abstract class BaseMapper<FROM, TO> {

    public abstract TO map(FROM data);

}
