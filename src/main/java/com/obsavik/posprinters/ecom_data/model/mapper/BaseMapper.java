/*
 * Empty generic base naming a source type FROM and a target type TO; it declares no methods.
 */
package com.obsavik.posprinters.ecom_data.model.mapper;

public abstract class BaseMapper<FROM, TO> {
}
