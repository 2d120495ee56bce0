<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/email_data">
<xsl:text>Document Approval Forwarded&#10;</xsl:text>
<xsl:for-each select="approval_message">
<xsl:value-of select="project/project_name"/><xsl:text>: </xsl:text><xsl:value-of select="document/doc_name"/><xsl:text>&#10;</xsl:text>
<xsl:text>By: </xsl:text><xsl:value-of select="approval/source_action_user"/><xsl:text>&#10;</xsl:text>
</xsl:for-each>
<xsl:value-of select="host_url"/>
</xsl:template>
</xsl:stylesheet>
