<?xml version="1.0" encoding="UTF-8"?>
<!-- Second step of the minified DITA output: drops the whitespace-only text between elements of an
     element that holds no other text; the text of mixed content is kept as it is. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="@*|node()">
<xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
</xsl:template>
<xsl:template match="text()[not(normalize-space())][not(../text()[normalize-space()])]"/>
</xsl:stylesheet>
