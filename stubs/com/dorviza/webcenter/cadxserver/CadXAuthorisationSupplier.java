// Stand-in for the CAD-X server client library (package cadxserver, not in this repository and
// not on any registry): the authorisation a CAD-X session is opened with. The CAD system is not
// rebuilt; nothing in this repository calls a member of it.
package com.dorviza.webcenter.cadxserver;

/**
 * Handed to {@link CadXImplementation#load(CadXAuthorisationSupplier)}; the project gets it from
 * CadXHack.
 */
public interface CadXAuthorisationSupplier
{
}
