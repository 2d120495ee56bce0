<?xml version="1.0" encoding="UTF-8"?>
<!-- Last step of the minified DITA output: gives every p, ph, fig, table and image without an id
     a new one from the wcr:randomUUID() function StructuredContentXSLTCache registers. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:wcr="http://wcr.com"
    exclude-result-prefixes="wcr">
<xsl:template match="@*|node()">
<xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
</xsl:template>
<xsl:template match="p[not(@id)]|ph[not(@id)]|fig[not(@id)]|table[not(@id)]|image[not(@id)]">
<xsl:copy><xsl:attribute name="id" select="wcr:randomUUID()"/><xsl:apply-templates select="@*|node()"/></xsl:copy>
</xsl:template>
</xsl:stylesheet>
