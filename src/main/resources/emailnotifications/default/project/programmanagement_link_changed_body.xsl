<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/">
<xsl:text>Program Management Link Changed&#10;</xsl:text>
<xsl:if test="*/source_action_user"><xsl:text>By: </xsl:text><xsl:value-of select="*/source_action_user"/><xsl:text>&#10;</xsl:text></xsl:if>
<xsl:value-of select="*/host_url"/>
</xsl:template>
</xsl:stylesheet>
