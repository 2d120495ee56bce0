<?xml version="1.0" encoding="UTF-8"?>
<!-- First step of the minified DITA output: copies the document and drops empty id attributes,
     which are no valid id; the ids are given again by xsltAddIds.xsl. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="@*|node()">
<xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
</xsl:template>
<xsl:template match="@id[normalize-space() = '']"/>
</xsl:stylesheet>
