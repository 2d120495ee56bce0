<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>
<xsl:template match="/email_data">
<html><body>
<h3>Approval Cycle Started (Personalized)</h3>
<xsl:for-each select="approval_message">
<table>
<tr><td>Project</td><td><xsl:value-of select="project/project_name"/></td></tr>
<tr><td>Document</td><td><xsl:value-of select="document/doc_name"/></td></tr>
<tr><td>By</td><td><xsl:value-of select="approval/source_action_user"/></td></tr>
</table>
</xsl:for-each>
<p><a href="{host_url}"><xsl:value-of select="host_url"/></a></p>
</body></html>
</xsl:template>
</xsl:stylesheet>
