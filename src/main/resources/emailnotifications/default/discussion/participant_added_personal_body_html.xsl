<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>
<xsl:template match="/">
<html><body>
<h3>Discussion modified</h3>
<xsl:if test="*/thread/subject"><p><b><xsl:value-of select="*/thread/subject"/></b></p></xsl:if>
<xsl:if test="*/message/message_content_richtext"><div><xsl:value-of select="*/message/message_content_richtext" disable-output-escaping="yes"/></div></xsl:if>
<xsl:if test="*/thread/thread_widget_view_link"><p><a href="{*/thread/thread_widget_view_link}"><xsl:value-of select="*/thread/thread_widget_view_link"/></a></p></xsl:if>
<xsl:if test="*/source_action_user"><p>By: <xsl:value-of select="*/source_action_user"/></p></xsl:if>
<p><a href="{*/host_url}"><xsl:value-of select="*/host_url"/></a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
