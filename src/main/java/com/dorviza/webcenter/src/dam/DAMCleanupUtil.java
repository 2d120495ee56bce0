package com.dorviza.webcenter.src.dam;

import com.dorviza.webcenter.hacks.DAMHack;
import com.dorviza.webcenter.log.LogMgr;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Clean-up of the DAM side of document/DAM links that are about to be destroyed; loaded by
 * DAMHack. The DAM providers of this code base offer no operation to drop a link on the DAM
 * system, so the clean-up records, per DAM connection, which external assets lose their link.
 */
public class DAMCleanupUtil implements DAMHack.DAMCleanupAPI
{
	private static final Logger _logger = LogMgr.getLogger(DAMCleanupUtil.class);

	public DAMCleanupUtil()
	{
	}

	@Override
	public void cleanup(Map<DAMConnection, List<DocumentDAMLink>> toCleanup)
	{
		// A null map means there is nothing to record.
		if (toCleanup == null)
		{
			return;
		}
		for (Map.Entry<DAMConnection, List<DocumentDAMLink>> entry : toCleanup.entrySet())
		{
			DAMConnection connection = entry.getKey();
			// Only logs at INFO; neither the map nor the DAM system is changed.
			for (DocumentDAMLink link : entry.getValue())
			{
				// {0} to {3} are filled in order from the array below.
				_logger.log(Level.INFO, "DAM link removed: connection {0} ({1}), external asset {2}, document version {3}",
						new Object[] { connection.getName(), connection.getProvider(), link.getExternalDocId(), link.getDocVersionId() });
			}
		}
	}
}
