<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/email_data">Approval Due Date Changed: <xsl:value-of select="approval_message/document/doc_name"/></xsl:template>
</xsl:stylesheet>
