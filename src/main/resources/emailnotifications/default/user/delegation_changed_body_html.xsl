<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>
<xsl:template match="/">
<html><body>
<h3>Delegation Setup Changed</h3>
<xsl:if test="*/source_action_user"><p>By: <xsl:value-of select="*/source_action_user"/></p></xsl:if>
<p><a href="{*/host_url}"><xsl:value-of select="*/host_url"/></a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
