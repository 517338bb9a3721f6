/*
 * An interface with no members, so it defines no requests.
 */
package com.torsalix.mobileapp.data.remote

interface IProductRepository{
}
